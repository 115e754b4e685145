// Stand-in for the Google Home APIs' client settings (com.google.home, which no registry serves): the
// context the client runs its work in and the registry (the first commit's HomeRegistry) of the
// traits and device types the app reads.
package com.google.home

import kotlin.coroutines.CoroutineContext

class HomeConfig(val coroutineContext: CoroutineContext, val factoryRegistry: HomeRegistry)
