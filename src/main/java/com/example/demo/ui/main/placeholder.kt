/*
 * Declares an empty class with no members, state or behavior.
 */
package com.example.demo.ui.main

class placeholder
