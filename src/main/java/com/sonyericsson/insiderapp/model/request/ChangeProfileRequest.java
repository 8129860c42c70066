package com.sonyericsson.insiderapp.model.request;

/** Change profile web service request */
public class ChangeProfileRequest extends RegisterRequest {

}
