/*
 * Base for read-connection wrappers: keeps the wrapped connection and forwards accept,
 * getConnectionId, hello and shutdown. Because accept is forwarded, visitors see the wrapped
 * concrete type rather than the wrapper. Subclasses supply the other operations.
 */
package janus.connection;

public abstract class JanisReadConnectionDecorator implements JanisReadConnection{
	
	protected JanisReadConnection rConnection;
	
	public JanisReadConnectionDecorator(JanisReadConnection rConnection){
		this.rConnection = rConnection;
	}

	public void accept(JanisReadConnectionVisitor visitor) {
		this.rConnection.accept(visitor);
	}
	
	public JanisConnectionId getConnectionId(){
		return this.rConnection.getConnectionId();
	}

	public HelloAnswer hello() throws JanisConnectionException {
		return this.rConnection.hello();
	} 
	
	public void shutdown() throws JanisConnectionException {
		this.rConnection.shutdown();
	}
	
}
