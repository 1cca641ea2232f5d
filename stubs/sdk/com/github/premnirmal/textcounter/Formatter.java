// Stand-in for the TextCounter library, which no registry serves: turns a CounterView's current
// value into the text it shows.
package com.github.premnirmal.textcounter;

public interface Formatter {
    String format(String prefix, String suffix, float value);
}
