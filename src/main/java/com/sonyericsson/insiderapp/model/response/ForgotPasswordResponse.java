package com.sonyericsson.insiderapp.model.response;

/**
 * Declares no fields, so a response of this type carries no data.
 */
public class ForgotPasswordResponse {

}
