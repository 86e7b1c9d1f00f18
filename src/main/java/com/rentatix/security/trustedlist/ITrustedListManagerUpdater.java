package com.rentatix.security.trustedlist;

/**
 * A processor that updates a trusted-list manager (argument "manager"; "silent" reports nothing).
 */
public interface ITrustedListManagerUpdater {
}
