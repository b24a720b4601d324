/*
 * Listener with one method that reports which source the user picked for the avatar photo, as a
 * single boolean.
 */
package com.yd425.layout.callback.function;

/**
 * 选择头像来源回调：true 为拍照，false 为相册
 */
public interface ChoosePhotoFromCallBack {

    void onChooseResult(boolean isCamera);
}
