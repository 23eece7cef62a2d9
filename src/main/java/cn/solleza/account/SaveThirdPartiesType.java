/*
 * Gson type token for List<ThirdParty>, used by UserInfoManager.saveUserInfo to turn a user's
 * third-party bindings into JSON.
 */
package cn.solleza.account;

import cn.solleza.projectfoundation.bean.ThirdParty;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SaveThirdPartiesType extends TypeToken<List<ThirdParty>> {
    final UserInfoManager manager;

    SaveThirdPartiesType(UserInfoManager manager) {
        this.manager = manager;
    }
}
