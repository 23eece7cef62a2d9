/*
 * Gson type token that captures List<ThirdParty>, used by UserInfoManager.getThirdParties to read
 * the stored JSON back into objects.
 */
package cn.solleza.account;

import cn.solleza.projectfoundation.bean.ThirdParty;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LoadThirdPartiesType extends TypeToken<List<ThirdParty>> {
    final UserInfoManager manager;

    LoadThirdPartiesType(UserInfoManager manager) {
        this.manager = manager;
    }
}
