package com.quadaro.gramhaat.pojo.karza

/**
 * One document of OCRKycPojo.result. No caller reads its fields.
 */
class DtOCRKyc
