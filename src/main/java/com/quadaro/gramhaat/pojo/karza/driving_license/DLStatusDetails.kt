package com.quadaro.gramhaat.pojo.karza.driving_license

/**
 * Status details of a driving licence check. No caller reads its fields.
 */
class DLStatusDetails
