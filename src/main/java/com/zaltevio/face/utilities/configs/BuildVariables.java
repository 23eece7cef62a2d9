package com.zaltevio.face.utilities.configs;

import cn.solleza.projectfoundation.config.ServerConfig;

/**
 * Build-time settings of the SDK. ServiceAddress is the base of every face/v1 URL in ServiceURLs;
 * it is the app's one server setting.
 */
public class BuildVariables {
  /**
   * Read once, when the class is loaded; a later change to ServerConfig's baseUrl is not picked up
   * here.
   */
  public static String ServiceAddress = ServerConfig.getInstance().baseUrl;
}
