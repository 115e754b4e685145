package com.bradalia.luna.network.http

/**
 * A smart lock setup request that the server refused. errorCode: 1 lock already owned (HTTP 409),
 * 2 no lock found for the user (HTTP 403), 3 user and lock regions differ (HTTP 470).
 */
class SmartLockSetupException(val errorCode: Int) : RuntimeException("Smart lock setup refused, code $errorCode")
