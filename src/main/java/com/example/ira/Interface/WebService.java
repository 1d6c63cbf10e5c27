/*
 * Declares no methods, so an implementing class has nothing to provide.
 */
package com.example.ira.Interface;

public interface WebService {
}
