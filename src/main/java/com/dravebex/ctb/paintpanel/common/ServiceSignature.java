/*
 * An abstract signer whose create factory always returns an HmacSHA1Signature; subclasses sign
 * content with a key.
 */
package com.dravebex.ctb.paintpanel.common;

public abstract class ServiceSignature {

	public static ServiceSignature create() {
		return new HmacSHA1Signature();
		
	}
	
	public abstract String computeSignature(String content, String key);
	
	public abstract String getAlgorithm();
	
	public abstract String getVersion();
	
}
