// Stand-in for the Google Home APIs' room of a structure (com.google.home, which no registry serves):
// the app only passes it on.
package com.google.home

interface Room
