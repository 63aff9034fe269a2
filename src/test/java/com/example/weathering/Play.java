package com.example.weathering;

import standin.Console;

/** Test helper, used inside the game: runs one console line and joins what it printed. */
final class Play {
    private Play() {}

    static String run(String line) { return String.join("\n", Console.run(line)); }
}
