package com.quadaro.gramhaat.pojo.store

/**
 * "data" of StoreFromPinCodePojo. No caller reads its fields.
 */
class StoreFromPinCodeData
