package com.bradalia.luna.network.http

// Second name of the API client wrapper, under which DeviceInfoRepository, CredentialRepository and others take it.
typealias ApiClientWrapper = AugustAPIClientWrapper
