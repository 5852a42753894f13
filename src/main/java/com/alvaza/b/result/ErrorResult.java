package com.alvaza.b.result;

public class ErrorResult {

    public ResultCode resultCode;
    public String errorMessage;

    @Override
    public String toString() {
        return "ErrorResult{" +
                "resultCode=" + resultCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
