package com.quadaro.gramhaat.pojo.karza

/**
 * One OCR field of OCRKycDetails. No caller reads its fields.
 */
class CommonTransData
