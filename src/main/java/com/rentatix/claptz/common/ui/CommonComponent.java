/*
 * Abstract base for components; adds nothing to IComponent.
 */
package com.rentatix.claptz.common.ui;

public abstract class CommonComponent implements IComponent {

}
