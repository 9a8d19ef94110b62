/*
 * An empty ViewModel subclass that holds no state and exposes nothing.
 */
package com.example.demo.ui.main.random

import androidx.lifecycle.ViewModel

class RandomViewModel : ViewModel() {
}
