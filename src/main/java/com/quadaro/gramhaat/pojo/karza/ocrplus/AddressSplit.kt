package com.quadaro.gramhaat.pojo.karza.ocrplus

import java.io.Serializable

/**
 * Address split of AdditionalDetails. No caller reads its fields; Serializable because
 * AdditionalDetails is.
 */
class AddressSplit : Serializable
