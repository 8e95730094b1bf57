/*
 * Generic reply envelope holding a payload of type T, a BeLoudStatus, a message and a
 * BeLoudErrorResponse, each set and read through plain accessors with no link between the fields.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

public class BeLoudResponse<T> implements Serializable {
    private T data;
    private BeLoudStatus status;
    private String message;
    private BeLoudErrorResponse error;

    /**
     * Default constructor
     */
    public BeLoudResponse() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public BeLoudStatus getStatus() {
        return status;
    }

    public void setStatus(BeLoudStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BeLoudErrorResponse getError() {
        return error;
    }

    public void setError(BeLoudErrorResponse error) {
        this.error = error;
    }

    /**
     * String concatenation prints a null field as the text null instead of throwing, and it calls
     * toString on the payload and on the error.
     */
    @Override
    public String toString() {
        return "BeLoudResponse{" +
                "data=" + data +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", error=" + error +
                '}';
    }
}
