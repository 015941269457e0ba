package trac.banks;

/**
 * Reads hits, tracks and crosses from the tag/num banks of an EVIO event (events numbered from 1)
 */
public class InputReader {

	// central tracker: BST hits and generated tracks


	// central tracks and track-candidate crosses written by OutputCreator


	// forward tracking: DC hits and track candidates


	// forward tagger calorimeter hits

}
