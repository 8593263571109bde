// Stand-in for the parking back end (test double, not the real service): a failed request,
// answered as {"result":{"retcode":code,"message":message,"data":[]}}.
package standin.server;

public class ApiError extends RuntimeException {
    final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
