/*
 * Wraps UpdateInfo, a plain bean whose fields are each read and written through a matching getter
 * and setter with no checks or conversion.
 */
package com.rennevel.sdk.datas;

public class  UpdateInfoUtil {
 /**
  * Nothing is validated: the int fields default to 0, state to false and the strings to null until
  * they are set.
  */
 public static class UpdateInfo {
	 /**
	  * Unlike the other fields, state has package access, so classes in this package can read or
	  * set it directly without the accessors.
	  */
	 boolean state;
     private String version;
     private String uploadurl;
     private String repairmsg;
     private int isrepair;
     private String apiSvr;
     private String debugSvr;
     private String des;
     private int jpushflag;

    	public void setJpushflag(int jpushflag) {
		this.jpushflag = jpushflag;
	}
	
	public int getJpushflag() {
		return jpushflag;
	}
	
	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getDebugSvr() {
		return debugSvr;
	}

	public void setDebugSvr(String debugSvr) {
		this.debugSvr = debugSvr;
	}

	public void setApiSvr(String apiSvr) {
		this.apiSvr = apiSvr;
	}

    public String getApiSvr() {
		return apiSvr;
	}

	public int getIsrepair() {
        return isrepair;
    }

    public void setIsrepair(int isrepair) {
        this.isrepair = isrepair;
    }

    public String getRepairmsg() {
        return repairmsg;
    }

    public void setRepairmsg(String repairmsg) {
        this.repairmsg = repairmsg;
    }

    public String getUploadurl() {
        return uploadurl;
    }

    public void setUploadurl(String uploadurl) {
        this.uploadurl = uploadurl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
}
