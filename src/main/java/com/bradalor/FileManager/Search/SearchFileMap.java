package com.bradalor.FileManager.Search;

import java.io.File;
import java.util.ArrayList;

/**
 * The files a search found, in the order they were found.
 */
public class SearchFileMap extends ArrayList<File> {
}
