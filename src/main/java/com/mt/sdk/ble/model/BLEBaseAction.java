/*
 * Describes one BLE operation: its kind, its lifecycle status, and an Option that holds timeout,
 * chunk length and wait time. The status starts at WAITTING and changes only when a caller uses
 * setStatues. The four on* hooks are empty here, so subclasses override them to react to start,
 * success, failure (with an ErroCode) and cancel.
 */
package com.mt.sdk.ble.model;

public class BLEBaseAction {

	public static enum ActionType{
		UNKNOW,
		READCHACT,
		WRITECHACT,
		READRSSI,
		WRITEDESCRIPTOR,
		READDESCRIPTOR,
		WRITECHACTWITHACK,
	}
	
	public static enum ActionStatues{
		WAITTING,
		RUNING,
		DONE,
		CANCEL,
		
	}
	
	
	/**
	 * Nothing in this class moves the status forward; whoever runs the action must set RUNING,
	 * DONE or CANCEL.
	 */
	private ActionStatues statues=ActionStatues.WAITTING;
	private ActionType actiontype =ActionType.UNKNOW;
	protected Option option;

	/**
	 * option is stored as given with no null check, and the write subclasses dereference it when
	 * they split their payload.
	 */
	public BLEBaseAction(ActionType actiontype,Option option){
		this.actiontype=actiontype;
		this.option=option;
	}
	

	public ActionStatues getStatues() {
		return statues;
	}

	public void setStatues(ActionStatues statues) {
		this.statues = statues;
	}

	public ActionType getActiontype() {
		return actiontype;
	}

	public void setActiontype(ActionType actiontype) {
		this.actiontype = actiontype;
	}

	
	public Option getOption() {
		return option;
	}

	public void setOption(Option option) {
		this.option = option;
	}



	public void onStart(){
		
	}
	
	public void onSuccess(){
		
	}
	
	public void onFail(ErroCode erro){
		
	}
	
	
	public void onCancel(){
		
	}
	
	/**
	 * perlenght defaults to 20 and is the chunk size the write actions use to split a payload.
	 * timeout and waittime stay 0 unless set.
	 */
	public static class Option{
		private int timeout=0;
		private int perlenght=20;
		private int waittime=0;
		public Option(int timeout) {
			super();
			this.timeout = timeout;
		}
		public int getTimeout() {
			return timeout;
		}
		public void setTimeout(int timeout) {
			this.timeout = timeout;
		}
		
		public int getPerlenght() {
			return perlenght;
		}
		public void setPerlenght(int perlenght) {
			this.perlenght = perlenght;
		}
		public int getWaittime() {
			return waittime;
		}
		public void setWaittime(int waittime) {
			this.waittime = waittime;
		}
		
		
	}
}
