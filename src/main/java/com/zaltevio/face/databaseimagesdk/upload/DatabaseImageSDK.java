/*
 * Wraps an uploader built from the device's ANDROID_ID and offers a query for stored image types,
 * an upload that throws on refusal, and a static switch for the log level.
 */
package com.zaltevio.face.databaseimagesdk.upload;

import android.app.Activity;
import android.provider.Settings;

import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;

import java.io.IOException;
import java.util.List;

public class DatabaseImageSDK {

    private static final String TAG = DatabaseImageSDK.class.getSimpleName();

    private DatabaseImageUploaderIf mRegisterImageImpl;
    private Activity mActivity;
    /**
     * 设置调试模式
     *
     * @param debugMode True表示打开SDK的调试模式
     */
    public static void setDebugMode(boolean debugMode) {
        // Logging stays enabled in both branches; only the minimum level changes, to 0 in debug
        // mode and 3 otherwise.
        if (true == debugMode) {
            LogUtil.MIN_LOG_LEVEL = 0;
            LogUtil.ENABLE_LOG = true;
            LogUtil.w(TAG, "注意: 调试模式已经打开. 请不要发布的APK中打开调试模式.\n"
                    + " 算法处理的图片会被存储在手机的/sdcard/appdata/目录, 可以用`adb pull /sdcard/appdata/ appdata`第三方手机工具将数据复制到开发机上");
        } else {
            LogUtil.w(TAG, "注意: 调试模式已经关闭. ");
            LogUtil.ENABLE_LOG = true;
            LogUtil.MIN_LOG_LEVEL = 3;
        }
    }

    /**
     * 构造函数
     */
    public DatabaseImageSDK(Activity activity) {
        mActivity = activity;
        // ANDROID_ID is read once here and sent with every request made through this instance.
        String deviceId = Settings.Secure.getString(mActivity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        mRegisterImageImpl = new DatabaseImageUploaderImpl(deviceId);
    }

    /**
     * 获取已上传的数据库图像类型
     *
     * @return 已上传的数据库图像类型列表
     */
    public List checkDatabaseImageStatus(UserInfo userInfo)
            throws IOException {
        // Returns an empty list when the server replies with a non-zero rtn, or a partial one if
        // an entry cannot be parsed; network errors surface as IOException.
        return mRegisterImageImpl.GetUserDatabaseImageTypes(userInfo);
    }


    /**
     * 上传数据库图像
     * @param userInfo 用户信息
     * @param databaseImageType 数据库图像类型
     * @param databaseImageContent 数据库图像二进制数据
     */
    public void uploadDatabaseImage(UserInfo userInfo,
                                    Integer databaseImageType,
                                    byte[] databaseImageContent)
            throws  IOException {
        // A nonzero return code from the uploader means the server did not accept the image.
        if (mRegisterImageImpl.UploadUserImage(userInfo, databaseImageType, databaseImageContent) != 0) {
            // A -1 from an unparsable response also lands here, while an IOException from the
            // request passes straight through.
            throw new RuntimeException("Database image upload was not accepted by the server");
        }
    }
}
