// Stand-in for Fresco's RoundingParams (see com.facebook.drawee.backends.pipeline.Fresco): how a
// drawee's image is rounded.
package com.facebook.drawee.generic;

public class RoundingParams {

    private boolean roundAsCircle;

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public boolean getRoundAsCircle() {
        return roundAsCircle;
    }
}
