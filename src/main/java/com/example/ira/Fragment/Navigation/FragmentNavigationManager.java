/*
 * Implements NavigationManager, which declares no methods, so this class adds no behavior.
 */
package com.example.ira.Fragment.Navigation;

import com.example.ira.Interface.NavigationManager;

public class FragmentNavigationManager implements NavigationManager {
}
