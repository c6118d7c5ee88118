package com.ellafen.zhengtong.api;

/**
 * First converter of the Retrofit service: a body of zero length (the Call&lt;Object&gt; actions
 * that answer nothing) becomes null, every other body goes on to Gson. Payloads are the bare beans
 * of ApiService; failures come as HTTP error codes, which BaseCallback reads.
 */
public class ApiConverterFactory extends EmptyBodyConverterFactory {
}
