// Stand-in for the TextCounter library, which no registry serves: how a CounterView treats its
// values. NUMBER counts in whole numbers.
package com.github.premnirmal.textcounter;

public enum CounterType {
    NUMBER
}
