/*
 * Gson model holding the integer read from the JSON error field; it stays 0 when the field is
 * absent.
 */
package com.app.livesets.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse2 {

  @SerializedName("error")
  @Expose
  private int errorCode;

  public int getErrorCode() {
    return errorCode;
  }
}
