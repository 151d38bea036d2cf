/*
 * Binder that carries the HttpTransmissionService, so package code that holds it can reach the
 * service.
 */
package com.weltetia.cloud.jbox.http;

import android.os.Binder;

public class HttpTransmissionBinder extends Binder {
	final HttpTransmissionService service;

	public HttpTransmissionBinder(HttpTransmissionService service) {
		this.service = service;
	}
}
