package com.bradalia.core.api.model.lock
