/*
 * Declares no methods; FragmentNavigationManager implements it without adding behavior.
 */
package com.example.ira.Interface;

public interface NavigationManager
{
}
