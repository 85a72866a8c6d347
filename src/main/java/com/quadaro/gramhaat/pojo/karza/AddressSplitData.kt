package com.quadaro.gramhaat.pojo.karza

/**
 * Address split of OCRKycDetails. No caller reads its fields.
 */
class AddressSplitData
