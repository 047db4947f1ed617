package com.calrenor.base.view;

/**
 * The SDK's floating toolbar.
 */
public class GoldSdkAssistant {
}
