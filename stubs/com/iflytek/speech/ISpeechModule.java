/*
 * Stand-in for the speech service SDK's module interface (the real SDK cannot be had):
 * what InitListener.onInit reports as initialised.
 */
package com.iflytek.speech;

public interface ISpeechModule {
}
