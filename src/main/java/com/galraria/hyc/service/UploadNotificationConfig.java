/*
 * Immutable settings for an upload notification: an icon resource, a title, and the texts for in
 * progress, completed and failed. It also holds a flag for clearing the notification after
 * success. Every field is final and set once in the constructor; the class has only getters.
 */
package com.galraria.hyc.service;

/**
 * 上传通知的图标和文字: 标题, 上传中、上传成功、上传失败时的内容, 以及成功后是否自动清除通知
 */
public class UploadNotificationConfig {

	private final int iconResourceId;
	private final String title;
	private final String message;
	private final String completedMessage;
	private final String errorMessage;
	private final boolean autoClearOnSuccess;

	public UploadNotificationConfig(int iconResourceId, String title, String message, String completedMessage,
			String errorMessage, boolean autoClearOnSuccess) {
		this.iconResourceId = iconResourceId;
		this.title = title;
		this.message = message;
		this.completedMessage = completedMessage;
		this.errorMessage = errorMessage;
		this.autoClearOnSuccess = autoClearOnSuccess;
	}

	public int getIconResourceId() {
		return iconResourceId;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getCompletedMessage() {
		return completedMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isAutoClearOnSuccess() {
		return autoClearOnSuccess;
	}
}
