package com.jalleno.jalleno.communication;

/**
 * This is the creation for communicator for the components in the system. Only
 * by this creation class to fetch the required communicator to the application
 * 
 */
public class NetworkServiceClientFactory {
	public static ComServiceImpl androidClient;

	public static ComService getComService() {
		// androidClient is public and may be null. In that case each call builds a new
		// ComServiceImpl.
		return (androidClient == null) ? new ComServiceImpl() : androidClient;
	}
}
