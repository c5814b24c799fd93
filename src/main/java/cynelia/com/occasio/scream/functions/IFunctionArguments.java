package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;

/**
 * Ordered arguments for a function. Iteration follows index order and may yield nulls. get and
 * getOptional differ only in whether a null value is rejected. Implementations of get throw their
 * errors unchecked.
 */
public interface IFunctionArguments extends Iterable<Type.Any> {

    /**
     * Used to retrieve an argument at a specific index. This does check whether the retrieved argument is null. If the argument might by null, {@link IFunctionArguments#getOptional(int)} should be used.
     *
     * @param index index of the argument to retrieve
     * @param <T>   type of the argument to retrieve
     * @return the argument for this index
     *
     * @throws UnexpectedArgumentIndex if the argument could not be found at that specific index
     * @throws UnexpectedArgumentNull if the argument is null
     */
    public <T extends Type.Any> T get(int index);


    /**
     * Used to retrieve an argument that is nullable.
     *
     * @param index index of the argument to retrieve
     * @param <T>   type of the argument to retrieve
     * @return the argument for this index, this argument could be null.
     *
     * @throws UnexpectedArgumentIndex if the argument could not be found at that specific index.
     */
    public <T extends Type.Any> T getOptional(int index) throws UnexpectedArgumentIndex;

    /**
     * @return The amounts of arguments
     */
    public int getArgsCount();
}
