/*
 * Lists the policy kinds a lock can carry: secure remote access and hide.
 */
package com.bradalia.luna.model.policies

enum class LockPolicies
{
    SECURE_REMOTE_ACCESS,
    HIDE
}
