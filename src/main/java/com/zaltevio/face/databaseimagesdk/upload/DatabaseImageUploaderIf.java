/*
 * Declares the two synchronous backend calls used by DatabaseImageSDK: uploading one image of a
 * given type for a user, with 0 meaning success, and listing the image types already stored for
 * that user.
 */
package com.zaltevio.face.databaseimagesdk.upload;

import com.zaltevio.face.utilities.datatype.UserInfo;

import java.io.IOException;
import java.util.List;

public interface DatabaseImageUploaderIf {

    /**
     * 将指定身份证图片上传到图像库
     *
     * @param databaseImageType 数据库图像类型
     * @return Int 0表示上传返回成功
     */
    public int UploadUserImage(UserInfo userInfo,
                                        int databaseImageType,
                                        byte[] databaseImageContent)
            throws IOException;

    /**
     * 获取已上传数据库图像类型列表
     *
     * @return 已上传的数据库图像类型列表
     */
    public List GetUserDatabaseImageTypes(UserInfo userInfo)
            throws IOException;
}
