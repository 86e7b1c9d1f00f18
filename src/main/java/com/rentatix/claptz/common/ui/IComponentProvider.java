/*
 * Builds a component under a parent and hands it out.
 */
package com.rentatix.claptz.common.ui;

public interface IComponentProvider {

	public void createComponent(IComponent parent);

	public IComponent getComponent();

}
