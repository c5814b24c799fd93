/*
 * Holds the values passed along a segue, keyed by connection name, and makes them Parcelable. They
 * are written with ParcelHelper.writeMap and read back from a Bundle by the creator, and
 * createScope wraps them in a new VariableScope. Connection subclasses describe how each value is
 * produced: AnyType returns a fixed value, while Node constructs a node from its definition and
 * evaluates it in the given scope. The scope-taking constructor runs every connection's evaluate
 * once and keeps only the results.
 */
package cynelia.com.occasio.actions.segue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type.Any;
import cynelia.com.occasio.scream.nodes.Node.Definition;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import common.parcel.util.ParcelHelper;

import java.util.HashMap;
import java.util.Map;

public class SegueConnections implements Parcelable {
	/**
	 * Connection key to evaluated value; the Connection objects themselves are not kept.
	 */
	private final Map<String, Any<?>> connections;

	public SegueConnections() {
		this.connections = new HashMap<>();
	}

	public SegueConnections(VariableScope scope, cynelia.com.occasio.actions.segue.SegueConnections.Connection... connections) {
		this.connections = new HashMap<>();
		for (cynelia.com.occasio.actions.segue.SegueConnections.Connection connection : connections) {
			// Entries are put in order, so a later connection with a duplicate key replaces the
			// earlier value.
			this.connections.put(connection.getKey(), connection.evaluate(scope));
		}
	}

	/**
	 * Stores the given map itself rather than a copy; the parcel creator uses it for the map it
	 * builds.
	 */
	protected SegueConnections(Map<String, Any<?>> connections) {
		this.connections = connections;
	}

	private static Map<String, Any<?>> readConnections(Parcel in) {
		// The Any class loader is given so parcelable values inside the bundle can be
		// unmarshalled. A null bundle falls through to an empty map.
		Bundle connectionsBundle = in.readBundle(Any.class.getClassLoader());

		Map<String, Any<?>> result = new HashMap<>();

		if (connectionsBundle != null) {
			for (String s : connectionsBundle.keySet()) {
				result.put(s, connectionsBundle.getParcelable(s));
			}
		}

		return result;
	}

	public static final Creator<SegueConnections> CREATOR = new Creator<SegueConnections>() {
		public SegueConnections createFromParcel(Parcel in) {
			return new SegueConnections(readConnections(in));
		}

		public SegueConnections[] newArray(int size) {
			return new SegueConnections[size];
		}
	};

	public VariableScope createScope() {
		return new VariableScope(null, connections);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		ParcelHelper.writeMap(dest, connections);
	}

	/**
	 * A named source of one segue value. The base parcels only the key; each subclass appends its
	 * payload after it, and its creator reads the key first to match that order.
	 */
	public static abstract class Connection implements Parcelable {
		private final String key;

		protected Connection(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public abstract Any<?> evaluate(VariableScope scope);

		public final int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(key);
		}

		public static class AnyType extends Connection {
			private final Any<?> type;

			public AnyType(String key, Any<?> type) {
				super(key);

				this.type = type;
			}

			@Override
			public Any<?> evaluate(VariableScope scope) {
				// Returns the stored value unchanged and ignores the scope.
				return type;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				super.writeToParcel(dest, flags);

				ParcelHelper.writeParcelable(dest, flags, type);
			}

			/**
			 * Reads in the order writeToParcel writes: the key string, then the Any value.
			 */
			public static cynelia.com.occasio.io.types.Creator<cynelia.com.occasio.actions.segue.SegueConnections.Connection.AnyType> CREATOR =
					new cynelia.com.occasio.io.types.Creator<cynelia.com.occasio.actions.segue.SegueConnections.Connection.AnyType>() {
						@Override
						public AnyType createFromParcel(Parcel in) {
							return new AnyType(
									in.readString(),
									ParcelHelper.readParcelable(in, cynelia.com.occasio.io.types.Type.Any.class)
							);
						}

						@Override
						public AnyType[] newArray(int size) {
							return new AnyType[size];
						}
					};
		}

		public static class Node extends Connection {
			private final Definition definition;

			public Node(String key, Definition definition) {
				super(key);

				this.definition = definition;
			}

			@Override
			public Any<?> evaluate(VariableScope scope) {
				// A fresh node is constructed on every call and read with an UpdatableSet made for
				// this call and not kept.
				return ((cynelia.com.occasio.scream.nodes.Node) definition.construct()).value(scope, new UpdatableSet());
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				super.writeToParcel(dest, flags);

				ParcelHelper.writeParcelable(dest, flags, definition);
			}

			/**
			 * Reads the key, then the Definition, mirroring writeToParcel.
			 */
			public static cynelia.com.occasio.io.types.Creator<cynelia.com.occasio.actions.segue.SegueConnections.Connection.Node> CREATOR =
					new cynelia.com.occasio.io.types.Creator<cynelia.com.occasio.actions.segue.SegueConnections.Connection.Node>() {
						@Override
						public Node createFromParcel(Parcel in) {
							return new Node(
									in.readString(),
									ParcelHelper.readParcelable(in, Definition.class)
							);
						}

						@Override
						public Node[] newArray(int size) {
							return new Node[size];
						}
					};
		}
	}
}
