package com.model.bean;

/**
 * Call-show videos, as the content server lists them.
 */
public class CallHistoryResponse {
    public static class DataDTO {
        public String url;
    }
}
