/*
 * Empty public class with no fields, constructors or methods.
 */
package com.bralador.pqbos.topanimation;

public class TopAnimationWindow 
{
}
