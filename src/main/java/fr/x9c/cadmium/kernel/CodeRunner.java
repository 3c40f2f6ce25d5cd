package fr.x9c.cadmium.kernel;

/**
 * What a primitive receives as its context: the runner of the program that calls it.
 */
public interface CodeRunner {
}
