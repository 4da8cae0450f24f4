// Stand-in for B4A's HttpUtils2 service library module (outside code): only declared as a field type here.
package com.milario.planlaufterrain;

/**
 * Empty in this stub, while the HttpUtils2 service it imitates carries out the requests of HttpJob
 * objects.
 */
public class httputils2service {
}
