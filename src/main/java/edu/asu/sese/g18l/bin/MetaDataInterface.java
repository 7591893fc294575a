package edu.asu.sese.g18l.bin;

import java.util.Map;
import java.util.Set;

/**
 * Simple interface for handling meta data.
 *
 * @param <K> the data type to use for keys
 * @param <V> the data type to use for values
 */
public interface MetaDataInterface<K, V> {

    /**
     * Populate general meta data with a default set of meta data.
     */
    void initializeGeneralMetaData();

    /**
     * Populate row linked meta data with a default set of meta data.
     */
    void initializeRowLinkedMetaData();

    /**
     * Get whether the general map is empty.
     *
     * @return true if the general map is empty, false otherwise
     */
    boolean generalMetaDataIsEmpty();

    /**
     * Get the number of entries in the general map.
     *
     * @return the number of entries in the general map
     */
    int generalMetaDataSize();

    /**
     * Get whether the general map contains the specified key.
     *
     * @param key the key to search for
     * @return true if the general map contains the key, false otherwise
     */
    boolean generalMetaDataContainsKey(K key);

    /**
     * Put the (key, value) pair into the general map.
     *
     * @param key   the key to use
     * @param value the value to store
     * @return the previous value for the key if there was one, null otherwise
     */
    V putGeneralMetaDataItem(K key, V value);

    /**
     * Get the generalized meta data item associated with the specified key.
     *
     * @param key the key to search for
     * @return the value of the item if the key exists, null otherwise
     */
    V getGeneralMetaDataItem(Object key);

    /**
     * Remove the entry from the generalized map associated with the given key.
     *
     * @param key the key to remove
     * @return the value of the item with the given key if it exists, null otherwise
     */
    V removeGeneralMetaDataItem(Object key);

    /**
     * Get a set of all the keys in the map.
     *
     * @return a set containing all the keys in the map
     */
    Set<K> generalMetaDataKeySet();

    /**
     * Get whether the row-linked vector is empty.
     *
     * @return true if the row-linked vector is empty, false otherwise
     */
    boolean rowLinkedMetaDataIsEmpty();

    /**
     * Get the number of maps in the row-linked vector.
     *
     * @return the number of maps in the row-linked vector
     */
    int rowLinkedMetaDataSize();

    /**
     * Insert a map into the row-linked vector at the specified row in the row-linked vector.
     *
     * @param row the row in the vector to insert a map
     * @param map the map to insert
     */
    void addRowLinkedMetaDataItem(int row, Map<K, V> map);

    /**
     * Set the map at the specified row in the row-linked vector.
     *
     * @param row the row in the vector to set
     * @param map the map to put in the vector's position
     */
    void setRowLinkedMetaDataItem(int row, Map<K, V> map);

    /**
     * Get the map in the row-linked vector at the specified row.
     *
     * @param row the row to search for
     * @return the map at the specified row
     */
    Map<K, V> getRowLinkedMetaDataItem(int row);

    /**
     * Remove the item in the vector at the specified row.
     *
     * @param row the row to remove
     * @return the map in the vector at the specified rows if it exists, null otherwise
     */
    Map<K, V> removeRowLinkedMetaDataItem(int row);

    /**
     * Get whether the map at the specified row in the row-linked vector is empty.
     *
     * @param row the row to search for
     * @return true if the map at the row is empty, false otherwise
     */
    boolean rowLinkedMetaDataItemIsEmpty(int row);

    /**
     * Get the number of entries in the map at the specified row of the row-linked vector.
     *
     * @param row the row to search for
     * @return the number of entries in the map at the specified row
     */
    int rowLinkedMetaDataItemSize(int row);

    /**
     * Get whether the map at the specified row of the row-linked vector contains the specified key.
     *
     * @param row the row to search for
     * @param key the key to search for
     * @return true if the map at the specified row contains the key, false otherwise
     */
    boolean rowLinkedMetaDataItemContainsKey(int row, Object key);

    /**
     * Put a (key, value) pair into the map at the specified row of the row-linked vector.
     *
     * @param row   the row in the vector to search for
     * @param key   the key to use in the map
     * @param value the value to put in the map
     * @return the previous value of the key if it existed, null otherwise
     */
    V putRowLinkedMetaDataItemEntry(int row, K key, V value);

    /**
     * Get an entry in a row-linked hash map at a specific row.
     *
     * @param row the row to search for
     * @param key the entry to get
     * @return the value of the requested entry
     */
    V getRowLinkedMetaDataItemEntry(int row, Object key);

    /**
     * Remove an object from a row-linked map.
     *
     * @param row the row to search for
     * @param key the key to remove
     * @return the value associated with key, if it was in the map and null otherwise
     */
    V removeRowLinkedMetaDataItemEntry(int row, Object key);

    /**
     * Get a set of all the keys in the map of the requested row-linked vector index.
     *
     * @param row the row to search for
     * @return a set containing the keys in the vector's map at the specified row
     */
    Set<K> rowLinkedMetaDataItemKeySet(int row);

}
