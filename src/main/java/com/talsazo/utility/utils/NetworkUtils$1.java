package com.talsazo.utility.utils;

class NetworkUtils$1 implements Runnable
{
	/**
	 * Both fields must be set before run.
	 */
	public String deviceIp;
	public NetworkUtils networkUtils;

	@Override
	public void run(){
		// Each run starts one probe thread with no callback.
		new Thread() {

			@Override
			public void run() {
				networkUtils.probeDevice(deviceIp, "test", null);
			}
		}.start();
	}
}
