/*
 * Factory whose single method returns a new IUser instance.
 */
package com.rentatix.claptz.common.user;

public interface IUserFactory {

	public IUser createUser();
}
