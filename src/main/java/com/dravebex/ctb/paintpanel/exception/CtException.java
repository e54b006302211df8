/*
 * Unchecked business error with a numeric code and a message meant for the user; services throw
 * it, and callers such as PaintActivity catch it by type.
 */
package com.dravebex.ctb.paintpanel.exception;

/**
 * 业务异常（非受检）：错误码 + 可直接提示给用户的信息。
 */
public class CtException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** 错误码，见 BizExcepCode */
	private final int code;

	public CtException(int code, String message) {
		super(message);
		this.code = code;
	}
}
