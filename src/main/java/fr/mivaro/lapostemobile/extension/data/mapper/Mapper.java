package fr.mivaro.lapostemobile.extension.data.mapper;

import java.util.List;

/**
 * Converts a DTO of type T into a model of type R, either singly or as a list.
 */
public interface Mapper<R, T> {

    /**
     * Maps the given DTO into a data model.
     *
     * @param dto the DTO
     * @return the result of the mapping
     */
    R map(T dto);

    /**
     * Maps the given DTO list into a list of data model.
     *
     * @param dtoList the list of DTO
     * @return the list of the data model
     */
    List<R> map(List<T> dtoList);

}
